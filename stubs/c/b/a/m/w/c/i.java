// Stand-in for an outside image-loading library's image transformation that the app passes to
// h.o(...). It is only carried along; images are shown untransformed.
package c.b.a.m.w.c;

public class i {
}
