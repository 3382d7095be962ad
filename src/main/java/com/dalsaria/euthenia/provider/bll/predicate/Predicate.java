/*
 * Abstract boolean test with static and and or combinators that build one composite predicate over
 * a varargs list.
 */
package com.dalsaria.euthenia.provider.bll.predicate;

/**
 * 条件判断
 */
public abstract class Predicate<T> {

    /**
     * 全部条件成立时成立
     *
     * @param predicates 条件
     * @return 组合后的条件
     */
    @SafeVarargs
    public static <T> Predicate<T> and(final Predicate<T>... predicates) {

        // A single predicate is returned as is. With none, the loop never runs and the composite
        // always returns true. Evaluation stops at the first false, so later predicates are not
        // tested.
        return 1 == predicates.length ? predicates[0] : new Predicate<T>() {
            @Override
            public boolean test(T t) {

                for (Predicate<T> predicate : predicates) {
                    if (!predicate.test(t)) {
                        return false;
                    }
                }
                return true;
            }
        };

    }

    /**
     * 任一条件成立时成立
     *
     * @param predicates 条件
     * @return 组合后的条件
     */
    @SafeVarargs
    public static <T> Predicate<T> or(final Predicate<T>... predicates) {
        // Mirrors and: one predicate is returned itself, none gives a composite that always
        // returns false, and the first true ends the loop.
        return 1 == predicates.length ? predicates[0] : new Predicate<T>() {
            @Override
            public boolean test(T t) {
                boolean result = false;
                for (Predicate<T> predicate : predicates) {
                    if (predicate.test(t)) {
                        result = true;
                        break;
                    }
                }
                return result;
            }
        };
    }

    /**
     * 是否成立
     *
     * @param t 待判断对象
     * @return 是否成立
     */
    public abstract boolean test(T t);
}
