/*
 * Base for the converters: subclasses map one element, and mapList maps each element, in order,
 * into a new list.
 */
package app.mapper;

import java.util.ArrayList;
import java.util.List;

public abstract class Mapper {
    public abstract Object map(Object model);

    public List mapList(List models) {
        List ebooks = new ArrayList();
        for (Object model : models) {
            ebooks.add(map(model));
        }
        return ebooks;
    }
}
