/*
 * Keeps per-class lists of idle instances. preallocate creates instances by reflection. acquire
 * removes and returns the first one for a class, or null when the class has no list or the list is
 * empty; it never creates new objects. release puts an object back only if its class already has a
 * list, and otherwise drops it.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class ObjectPool
{
    public boolean disposing = false;
    public DictionaryKeyValue<Class, ArrayList<Object>> poolsByClass;

    public void dispose()
    {
        if(disposing) return;
        disposing = true;
        // Afterwards poolsByClass is null, so every other method would throw.
        poolsByClass.clear();
        poolsByClass.dispose();
        poolsByClass = null;
        disposing = false;
    }

    public ObjectPool()
    {
        poolsByClass = new DictionaryKeyValue<Class, ArrayList<Object>>();
    }

    public void preallocate(Class type, int count) throws IllegalAccessException, InstantiationException
    {
        createInstances(type, count);
    }

    public final void createInstance(Class type) throws IllegalAccessException, InstantiationException
    {
        // Class.newInstance needs an accessible no-argument constructor, otherwise it throws the
        // declared exceptions.
        Object instance = type.newInstance();
        if (poolsByClass.get(type) == null)
        {
            poolsByClass.put(type, new ArrayList<Object>());
        }
        poolsByClass.get(type).add(instance);
    }

    public final void createInstances(Class type, int count) throws IllegalAccessException, InstantiationException
    {
        for (int i = 0; i < count; i++)
        {
            createInstance(type);
        }
    }

    public int getAvailableCount(Class type)
    {
        // Throws for a class that was never preallocated, because there is no list to size.
        return poolsByClass.get(type).size();
    }

    public Object acquire(Class type)
    {
        if (poolsByClass.get(type) != null)
        {
            ArrayList<Object> poolForType = poolsByClass.get(type);
            if (poolForType.size() == 0) return null;
            Object obj = poolForType.get(0);
            poolsByClass.get(type).remove(0);
            return obj;
        }
        else
        {
            return null;
        }
    }



    public void release(Object obj)
    {
        // The exact runtime class is the key, so a subclass instance only returns to a subclass
        // list. Releasing the same object twice adds it twice, and acquire could then hand it out
        // twice.
        Class type = obj.getClass();
        if (poolsByClass.get(type) != null)
        {
            poolsByClass.get(type).add(obj);
        }
    }
}
