// Stand-in for the support library's activity base class that the app's BaseActivity extends.
// The app's activities call nothing on it beyond what android.app.Activity already offers.
package b.b.c;

public class j extends android.app.Activity {
}
