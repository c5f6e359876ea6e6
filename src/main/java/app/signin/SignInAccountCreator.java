package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a GoogleSignInAccount from a parcel that uses the safeparcel layout. Each field has its
 * own header, and fields may come in any order.
 */
public final class SignInAccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the absolute position where this object's data ends. The loop stops
        // there, not at the end of the parcel, so anything after it is left for the caller.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field missing from the parcel keeps its default here: 0 for version and
        // expirationTime, null for everything else.
        int version = 0;
        String id = null;
        String tokenId = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        long expirationTime = 0L;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        while (parcel.dataPosition() < end) {
            boolean handled;
            int field = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (0xFFFF & field) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, field);
                    handled = true;
                    break;
                }
                case 2: {
                    id = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 3: {
                    tokenId = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 4: {
                    email = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 5: {
                    displayName = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 6: {
                    photoUrl = SafeParcelReader.createParcelable(parcel, field, Uri.CREATOR);
                    handled = true;
                    break;
                }
                case 7: {
                    serverAuthCode = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 8: {
                    expirationTime = SafeParcelReader.readLong(parcel, field);
                    handled = true;
                    break;
                }
                case 9: {
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 10: {
                    grantedScopes = SafeParcelReader.createTypedList(parcel, field, Scope.CREATOR);
                    handled = true;
                    break;
                }
                case 11: {
                    givenName = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                case 12: {
                    familyName = SafeParcelReader.createString(parcel, field);
                    handled = true;
                    break;
                }
                // An id outside 1..12 is not an error. It is skipped by its declared size, so a
                // parcel written with extra fields still reads.
                default: {
                    handled = false;
                }
            }
            if (handled) {
                continue;
            }
            SafeParcelReader.skipUnknownField(parcel, field);
        }
        // Runs after the loop so the declared end can be compared with where reading actually
        // stopped.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order must match the constructor. Several neighbours are Strings, so
        // swapping two would still compile but assign the wrong values.
        return newAccount(version, id, tokenId, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int n) {
        return new GoogleSignInAccount[n];
    }

    /**
     * The library's constructor is package-private, so it is called by reflection.
     */
    private static GoogleSignInAccount newAccount(int version, String id, String tokenId, String email, String displayName, Uri photoUrl, String serverAuthCode, long expirationTime, String obfuscatedIdentifier, List<Scope> grantedScopes, String givenName, String familyName) {
        try {
            Constructor<GoogleSignInAccount> constructor = GoogleSignInAccount.class.getDeclaredConstructor(int.class, String.class, String.class, String.class, String.class, Uri.class, String.class, long.class, String.class, List.class, String.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(version, id, tokenId, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
