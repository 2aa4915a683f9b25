// Stand-in for the Google Mobile Ads SDK load error. The app only logs that the load failed,
// so the error carries nothing.
package c.e.b.a.a;

public class m {
}
