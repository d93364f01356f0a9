// Stand-in for libcocos2dcpp, the game's native library: a Robolectric shadow that keeps what native code receives.
package cocos2dcpp;

import com.obvirix.kingdom.kingdom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(kingdom.class)
public class ShadowKingdom extends ShadowActivity {

	/** The last list of backups handed to native code. */
	public static String importFileList;
	/** How many times native code was told an import ended. */
	public static int importEnds;

	@Implementation
	protected void SendImportFileList(String str) {
		importFileList = str;
	}

	@Implementation
	protected void ImportEnd() {
		importEnds++;
	}
}
