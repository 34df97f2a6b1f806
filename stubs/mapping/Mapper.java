// Stand-in for AndroidX arch-core's Function under its short name: maps one value to another.
package mapping;

public interface Mapper<I, O> {
    O apply(I input);
}
