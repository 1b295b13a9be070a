// Stand-in for the annotation s1.d on model/Group, whose real name the code hides: an empty annotation.
package s1;

public @interface d {
}
