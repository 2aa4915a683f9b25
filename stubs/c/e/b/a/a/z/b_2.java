// Stand-in for the Google Mobile Ads SDK initialization status: an empty value object.
package c.e.b.a.a.z;

public class b_2 {
}
