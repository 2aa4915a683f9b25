// Stand-in for an outside image-loading library's option holder: c_4 is an option key the app
// passes to h.o(...). It is only carried along.
package c.b.a.m.w.c;

public final class m {

    public static final m c_4 = new m();

    private m() {
    }
}
