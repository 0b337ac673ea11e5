/*
 * Hands out items at random without replacement from a working copy of the items array. When
 * refillWhenEmpty is true the copy is refilled as soon as it runs out. lastItem is kept across
 * refills, so the first draw after a refill avoids repeating the final draw before it.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class NumberPool<T>
{

    public ArrayList<T> pool;
    public T [] items;
    public T lastItem;
    public boolean refillWhenEmpty;

    public NumberPool(T [] items)
    {
        this(items, true);
    }

    public NumberPool(T [] items, boolean refillWhenEmpty) {
        this.items = items;
        this.refillWhenEmpty = refillWhenEmpty;
        refill();
    }

    public T take()
    {
        if (pool.size() == 0)
        {
            // Reached only when refilling is off and the pool is used up, or when items is empty.
            return null;
        }
        int index = PlatformService.getRandomInt(pool.size());
        T item = pool.get(index);
        // Avoid handing out the same item twice in a row.
        if (item == lastItem && pool.size() > 1)
        {
            // Moves to a neighbour slot: index 0 becomes 1, otherwise index - 1. For example, with
            // pool [A,B,C], lastItem B and index 1 picked, A is taken. If items holds duplicates,
            // the neighbour can still equal lastItem.
            index = index == 0 ? index + 1 : index - 1;
            item = pool.get(index);
        }
        pool.remove(index);

        if (pool.size() == 0 && refillWhenEmpty)
        {
            refill();
        }


        lastItem = item;
        return item;
    }

    public final void refill() {
        if (pool == null)
        {
            // refill appends without clearing, which adds each item once only because it runs at
            // construction or when the pool is empty.
            pool = new ArrayList<T>(items.length);
        }
        for (int i = 0; i < items.length; i++)
        {
            pool.add(items[i]);
        }
    }

    @Override
    public String toString()
    {
        return pool.toString();
    }
}
