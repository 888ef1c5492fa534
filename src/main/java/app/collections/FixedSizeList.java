/*
 * Abstract list base whose final remove(int) and size() forward to the subclass hooks removeAt and
 * computeSize, so a subclass implements only those two for these operations.
 */
package app.collections;

import java.util.AbstractList;

public abstract class FixedSizeList<E> extends AbstractList<E> {

    protected FixedSizeList() {
    }

    public abstract E removeAt(int index);

    @Override
    public final E remove(int index) {
        return removeAt(index);
    }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
