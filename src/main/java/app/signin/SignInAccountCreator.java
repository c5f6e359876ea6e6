package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import safeparcel.ParcelUtils;

/**
 * Rebuilds a GoogleSignInAccount from a parcel that uses the safeparcel layout. Each field has its
 * own header, and fields may come in any order.
 */
public final class SignInAccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // readHeader returns the absolute position where this object's data ends. The loop stops
        // there, not at the end of the parcel, so anything after it is left for the caller.
        int end = ParcelUtils.readHeader(parcel);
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
                    version = ParcelUtils.readIntField(parcel, field);
                    handled = true;
                    break;
                }
                case 2: {
                    id = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 3: {
                    tokenId = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 4: {
                    email = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 5: {
                    displayName = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 6: {
                    photoUrl = ParcelUtils.readParcelableField(parcel, field, Uri.CREATOR);
                    handled = true;
                    break;
                }
                case 7: {
                    serverAuthCode = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 8: {
                    expirationTime = ParcelUtils.readLongField(parcel, field);
                    handled = true;
                    break;
                }
                case 9: {
                    obfuscatedIdentifier = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 10: {
                    grantedScopes = ParcelUtils.readTypedListField(parcel, field, Scope.CREATOR);
                    handled = true;
                    break;
                }
                case 11: {
                    givenName = ParcelUtils.readStringField(parcel, field);
                    handled = true;
                    break;
                }
                case 12: {
                    familyName = ParcelUtils.readStringField(parcel, field);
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
            ParcelUtils.skipUnknownField(parcel, field);
        }
        // Runs after the loop so the declared end can be compared with where reading actually
        // stopped.
        ParcelUtils.finishHeader(parcel, end);
        // The argument order must match the constructor. Several neighbours are Strings, so
        // swapping two would still compile but assign the wrong values.
        return new GoogleSignInAccount(version, id, tokenId, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int n) {
        return new GoogleSignInAccount[n];
    }
}
