/*
 * Builds a GoogleSignInAccount through its non-public constructor, writes it to a Parcel and reads
 * it back with SignInAccountCreator. The read-back copy must match the original in every instance
 * field, and the trailing 77 must still be readable afterwards, which shows the creator read
 * exactly the account's own bytes.
 */
package app.signin;

import static org.junit.Assert.*;

import android.net.Uri;
import android.os.Parcel;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInAccountCreatorTest {
	@Test
	public void readsBackEveryField() throws Exception {
		Constructor<GoogleSignInAccount> c = GoogleSignInAccount.class.getDeclaredConstructor(int.class, String.class, String.class, String.class,
				String.class, Uri.class, String.class, long.class, String.class, List.class, String.class, String.class);
		c.setAccessible(true);
		GoogleSignInAccount account = c.newInstance(3, "id", "token", "a@b.c", "Ann Bee", Uri.parse("https://p/1"), "code", 42L, "obf",
				Arrays.asList(new Scope("s1"), new Scope("s2")), "Ann", "Bee");
		Parcel parcel = Parcel.obtain();
		account.writeToParcel(parcel, 0);
		// A marker written after the account; it is read back only if the creator stopped at the
		// right place.
		parcel.writeInt(77);
		parcel.setDataPosition(0);
		GoogleSignInAccount copy = (GoogleSignInAccount) new SignInAccountCreator().createFromParcel(parcel);
		assertEquals(77, parcel.readInt());
		for (Field f : GoogleSignInAccount.class.getDeclaredFields()) {
			// Static fields are class-wide, not part of one account, so they are skipped.
			if (Modifier.isStatic(f.getModifiers())) continue;
			f.setAccessible(true);
			assertEquals(f.getName(), f.get(account), f.get(copy));
		}
	}
}
