// Stand-in for the Google Mobile Ads SDK load error: a code, a message and a domain.
package c.e.b.a.a;

public class m {
    public final int a;
    public final String b;
    public final String c;

    public m(int code, String message, String domain) {
        a = code;
        b = message;
        c = domain;
    }

    @Override
    public String toString() {
        return "m{code=" + a + ", message=" + b + ", domain=" + c + "}";
    }
}
