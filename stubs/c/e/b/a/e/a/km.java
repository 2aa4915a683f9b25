// Stand-in for the Google Mobile Ads SDK ad listener wrapper around a c_2.
package c.e.b.a.e.a;

public class km {
    public final c.e.b.a.a.c_2 a;

    public km(c.e.b.a.a.c_2 listener) {
        a = listener;
    }
}
