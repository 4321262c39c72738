package tangible;

/**
 * Exactly one abstract method, so a lambda or method reference fits.
 */
@FunctionalInterface
public interface Func1Param<T, TResult> {
    TResult invoke(T t);
}
