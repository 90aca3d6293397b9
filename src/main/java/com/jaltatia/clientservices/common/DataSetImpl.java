package com.jaltatia.clientservices.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A data set implementation in which the methods that modify the data set, and some of the
 * methods that read it, are synchronized.<br>
 * Creates a data set as a list backed by an array.
 * @param <T> Data parameter type.
 */
public class DataSetImpl<T> implements DataSet<T>
{

    /**
     * Constructor
     */
    public DataSetImpl() {
    }

    /**
     * Listener sets are copy-on-write, so add and remove need no lock and may run while a
     * notification loop is iterating; adding the same listener twice keeps only one entry.
     */
    @Override
    public void addDataSetChangeListener(DataSetChangeListener<T> l)
    {
        mListeners.add(l);
    }

    @Override
    public void removeDataSetChangeListener(DataSetChangeListener<T> l)
    {
        mListeners.remove(l);
    }

    public void addDataCollectionChangeListener(DataCollectionChangeListener<T> l)
    {
        mCollectionListeners.add(l);
    }

    public void removeDataCollectionChangeListener(DataCollectionChangeListener<T> l)
    {
        mCollectionListeners.remove(l);
    }

    /**
     * All java.util.List mutators throw; contents change only through the addToDataSet,
     * removeFromDataSet, updateElement, reOrder and setElements methods, which keep list and set
     * in step and notify listeners.
     */
    @Override
    public boolean add(T e) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    @Override
    public void add(int index, T element) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    @Override
    public boolean addAll(Collection<? extends T> c)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    @Override
    public synchronized void clear()
    {
        // Emptiness is read from the set before both containers are cleared, so an already empty
        // data set sends no notifications.
        boolean deletedItems = !mInternalSet.isEmpty();
        mInternalList.clear();
        mInternalSet.clear();

        if(deletedItems) {
            // Index-based listeners get a single invalidation instead of per-index deletions, and
            // collection listeners get an empty item list rather than the removed items.
            for (DataSetChangeListener<T> listener : mListeners) {
                listener.onDataSetInvalidated(this);
            }

            for (DataCollectionChangeListener<T> listener : mCollectionListeners) {
                listener.onCollectionChanged(this, DataCollectionChangeType.COLLECTION_CLEARED, Collections.<T>emptyList());
            }
        }
    }

    @Override
    public synchronized boolean contains(Object o)
    {
        return mInternalSet.contains(o);
    }

    @Override
    public synchronized boolean containsAll(Collection<?> c)
    {
        return mInternalSet.containsAll(c);
    }

    /**
     * The read methods from here to size are not synchronized, so a call racing a synchronized
     * mutation on another thread sees the ArrayList without a lock.
     */
    @Override
    public T get(int index)
    {
        return mInternalList.get(index);
    }

    @Override
    public int indexOf(Object o)
    {
        return mInternalList.indexOf(o);
    }

    @Override
    public boolean isEmpty()
    {
        return mInternalList.isEmpty();
    }

    /**
     * The iterators walk the live list, so a concurrent add or remove on another thread can make
     * them throw ConcurrentModificationException.
     */
    @Override
    public Iterator<T> iterator()
    {
        return mInternalList.iterator();
    }

    @Override
    public int lastIndexOf(Object o)
    {
        return mInternalList.lastIndexOf(o);
    }

    @Override
    public ListIterator<T> listIterator()
    {
        return mInternalList.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int index)
    {
        return mInternalList.listIterator(index);
    }

    /**
     * This should remove the specified element from this set if it is present, but use of this method
     * is not supported.
     * @param o {@inheritDoc}
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    /**
     * This should remove the element in the given index from this set, but use of this method is not
     * supported.
     * @param index {@inheritDoc}
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public T remove(int index) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    /**
     * This should remove all this set's elements that are also contained in the specified collection,
     * but use of this method is not supported.
     * @param c {@inheritDoc}
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    /**
     * This should retain elements of this collection that are also contained in the specified
     * collection, but use of this method is not supported.
     * @param c {@inheritDoc}
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    /**
     * This should replace any element in the given index of this collection, but use of this method
     * is not supported.
     * @param index {@inheritDoc}
     * @param element {@inheritDoc}
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public T set(int index, T element) {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    @Override
    public int size()
    {
        return mInternalList.size();
    }

    /**
     * The returned view is backed by the internal list and is used outside the lock; it fails once
     * the list changes structurally.
     */
    @Override
    public synchronized List<T> subList(int fromIndex, int toIndex)
    {
        return mInternalList.subList(fromIndex, toIndex);
    }

    @Override
    public synchronized Object[] toArray()
    {
        return mInternalList.toArray();
    }

    @Override
    public synchronized <T> T[] toArray(T[] a)
    {
        return mInternalList.toArray(a);
    }

    /**
     * Returns a copy of the current contents of the data set.
     */
    public synchronized List<T> getSnapshot()
    {
        // Callers that iterate from another thread should use this copy, which does not change
        // when the data set does.
        return new ArrayList<T>(mInternalList);
    }

    /**
     * Removes items from this data set and notifies registered listeners
     * <br>Use this method to manipulate the data set internally
     * @param items
     *        items to be removed
     */
    public synchronized void removeFromDataSet(final T[] items)
    {
        // Indices are recorded against the list as it was before any removal, so listeners receive
        // positions in the old ordering.
        List<Integer> indices = new ArrayList<Integer>(items.length);
        List<T> removedItems = new ArrayList<T>(items.length);
        int index;
        for (T item : items) {
            // An item not present is skipped, and so is a duplicate entry in items, which would
            // match the same index again.
            index = mInternalList.indexOf(item);
            if (index >= 0 && !indices.contains(index)) {
                mInternalSet.remove(item);
                indices.add(new Integer(index));
                removedItems.add(item);
            }
        }

        //Remove the elements in descending order so that we don't have trouble with the
        //indexes being valid while we iterate
        Collections.sort(indices, new Comparator<Integer>() {
            public int compare(Integer lhs, Integer rhs) {
               // Subtraction cannot overflow here because indices are non-negative list positions.
               return rhs-lhs;
            }});
        for(Integer i : indices)
        {
            // intValue forces the remove(int) overload; passing the Integer itself would call
            // remove(Object) and look for an equal element.
            mInternalList.remove(i.intValue());
        }
        notifyListenersOfDeletedItems(indices, removedItems);
    }

    /**
     * Removes the specified item from the data set
     *
     * This operation can be costly.  Consider using {@code removeFromDataSet(T[])} which batches
     * @param item
     *        The item to remove
     */
    public synchronized void removeFromDataSet(final T item)
    {
        int index;
        List<Integer> indices = new ArrayList<Integer>(1);
        List<T> removedItems = new ArrayList<T>(1);
        index = mInternalList.indexOf(item);
        if (index >= 0) {
            indices.add(new Integer(index));
            removedItems.add(item);
            mInternalList.remove(index);
            mInternalSet.remove(item);
        }
        // With no match both lists are empty and the notify helper sends nothing.
        notifyListenersOfDeletedItems(indices, removedItems);
    }

    /**
     * Adds items to the internal set and notifies registered listeners
     * <br>Use this method to manipulate the data set internally
     * @param items
     *        items to be added
     */
    public synchronized void addToDataSet(final T[] items)
    {
        int index;
        List<Integer> indices = new ArrayList<Integer>(items.length);
        List<T> addedItems = new ArrayList<T>(items.length);
        for (T item : items) {
            // The hash set enforces uniqueness, so an element already present, or repeated within
            // items, is added once and only its first occurrence is reported.
            if (!mInternalSet.contains(item)) {
                mInternalList.add(item);
                mInternalSet.add(item);
                // Appends always go to the end, so each reported index is the size minus one right
                // after the add; adding two items to a list of 3 reports 3 and 4.
                index = mInternalList.size() - 1;
                indices.add(Integer.valueOf(index));
                addedItems.add(item);
            }
        }
        notifyListenersOfAddedItems(indices, addedItems);
    }

    /**
     * Adds an item to the internal set and notifies the DataSetChangeType.ITEMS_ADDED from
     * registered listeners
     * <br>Use this method to manipulate the data set internally
     *
     * This operation can be costly.  Consider using {@code addToDataSet(T[])} instead which batches
     * @param item
     *        item to be added
     */
    public synchronized void addToDataSet(final T item)
    {
        int index;
        List<Integer> indices = new ArrayList<Integer>(1);
        List<T> addedItems = new ArrayList<T>(1);
        if (!mInternalSet.contains(item)) {
            mInternalList.add(item);
            mInternalSet.add(item);
            index = mInternalList.size() - 1;
            indices.add(Integer.valueOf(index));
            addedItems.add(item);
        }
        notifyListenersOfAddedItems(indices, addedItems);
    }

    /**
     * Updates the specified item
     * @param data
     */
    public synchronized void updateElementInDataSet(T data)
    {
        int index;
        List<Integer> indices = new ArrayList<Integer>(1);
        List<T> updatedItems = new ArrayList<T>(1);
        // indexOf relies on equals, so data may be a new object equal to the stored one; it
        // replaces the stored instance at that index.
        index = mInternalList.indexOf(data);

        if (index >= 0) {
            // The hash set keeps the old instance, which still compares equal, so membership is
            // unaffected.
            mInternalList.set(index, data);
            indices.add(Integer.valueOf(index));
            updatedItems.add(data);
        }
        notifyListenersOfUpdatedItems(indices, updatedItems);
    }

    /**
     * Updates items in the data set
     * <br>Use this method to manipulate the data set internally
     * @param data
     *      items to be updated
     */
    public synchronized void updateElementsInDataSet(final T[] data)
    {
        // previousIndex lets consecutive equal items in data update successive equal entries in
        // the list instead of the first one each time.
        int index, previousIndex = -1;
        List<Integer> indices = new ArrayList<Integer>(data.length);
        List<T> updatedItems = new ArrayList<T>(data.length);
        for(T item: data)
        {
            index = mInternalList.indexOf(item);
            if(index >= 0)
            {
                // Same match as the previous item: look for a later equal element
                if(index == previousIndex && (index + 1) < mInternalList.size())
                {
                    // The search starts just past the previous match; an offset of 0 at index 2
                    // gives index 3.
                    int offset = mInternalList.subList(index + 1, mInternalList.size()).indexOf(item);
                    if(offset >= 0)
                        index = index + 1 + offset;
                }

                mInternalList.set(index, item);
                indices.add(Integer.valueOf(index));
                previousIndex = index;
                updatedItems.add(item);
            }
        }
        notifyListenersOfUpdatedItems(indices, updatedItems);
    }

    /**
     * Reorders items in data set
     * @param order
     */
    public synchronized void reOrderElementsInDataSet(T[] order)
    {
        int index;
        List<Integer> indices = new ArrayList<Integer>(order.length);
        List<T> updatedItems = new ArrayList<T>(order.length);
        // An order of a different length is ignored silently, with no notification.
        if(order.length != mInternalList.size())
            return;

        for(index = 0; index < mInternalList.size(); index++)
        {
            // Reference comparison on purpose: only slots now holding a different instance are
            // reported as updated.
            if(mInternalList.get(index) != order[index])
            {
                indices.add(Integer.valueOf(index));
                // The hash set is not touched, so order should hold the same elements as the list;
                // anything else leaves list and set out of step.
                mInternalList.set(index, order[index]);
                updatedItems.add(order[index]);
            }
        }

        if(!indices.isEmpty())
            notifyListenersOfUpdatedItems(indices, updatedItems);
    }

    /**
     * Resets items in data set
     * <br>Use this method to manipulate the data set internally
     * @param data
     *         items to be reset
     */
    public synchronized void setElementsInDataSet(final T[] data)
    {
        // Every old position is reported deleted and every new one added, even where the same
        // element returns at the same index.
        List<Integer> oldIndices = new ArrayList<Integer>(mInternalList.size());
        List<T> old = new ArrayList<T>(mInternalList);
        for (int i = 0; i < mInternalList.size(); i++) {
            oldIndices.add(new Integer(i));
        }
        mInternalList.clear();
        mInternalSet.clear();

        List<Integer> addedIndices = null;
        List<T> addedItems = null;
        if(data != null) {
            addedIndices = new ArrayList<Integer>(data.length);
            addedItems = new ArrayList<T>(data.length);
            for (int i = 0; i < data.length; i++) {
                // Duplicates in data are all put in the list although the set keeps one copy of
                // each.
                mInternalList.add(data[i]);
                mInternalSet.add(data[i]);
                addedIndices.add(new Integer(i));
                addedItems.add(data[i]);
            }
        }

        // Deletions are sent before additions so listeners can drop all old indices before
        // applying the new ones.
        notifyListenersOfDeletedItems(oldIndices, old);
        notifyListenersOfAddedItems(addedIndices,addedItems);
    }

    /**
     * Null or empty lists are skipped, so callers may pass the result of a no-op unchanged;
     * setElementsInDataSet passes null when data is null.
     */
    private void notifyListenersOfAddedItems(List<Integer> indices, List<T> addedItems)
    {
        if (indices != null && !indices.isEmpty()) {
            for (DataSetChangeListener<T> listener : mListeners) {
                listener.onDataSetChanged(this, DataSetChangeType.ITEMS_ADDED, indices);
            }
        }

        if (addedItems != null && !addedItems.isEmpty()) {
            for (DataCollectionChangeListener<T> listener : mCollectionListeners) {
                listener.onCollectionChanged(this, DataCollectionChangeType.ITEMS_ADDED, addedItems);
            }
        }
    }

    private void notifyListenersOfUpdatedItems(List<Integer> indices, List<T> items)
    {
        if (indices != null && !indices.isEmpty()) {
            for (DataSetChangeListener<T> listener : mListeners) {
                listener.onDataSetChanged(this, DataSetChangeType.ITEMS_UPDATED, indices);
            }
        }

        if (items != null && !items.isEmpty()) {
            for (DataCollectionChangeListener<T> listener : mCollectionListeners) {
                listener.onCollectionChanged(this, DataCollectionChangeType.ITEMS_UPDATED, items);
            }
        }
    }

    private void notifyListenersOfDeletedItems(List<Integer> indices, List<T> items)
    {
        if (indices != null && !indices.isEmpty()) {
            for (DataSetChangeListener<T> listener : mListeners) {
                listener.onDataSetChanged(this, DataSetChangeType.ITEMS_DELETED, indices);
            }
        }

        if (items != null && !items.isEmpty()) {
            for (DataCollectionChangeListener<T> listener : mCollectionListeners) {
                listener.onCollectionChanged(this, DataCollectionChangeType.ITEMS_DELETED, items);
            }
        }
    }

    final CopyOnWriteArraySet<DataSetChangeListener<T>> mListeners = new CopyOnWriteArraySet<DataSetChangeListener<T>>();
    final CopyOnWriteArraySet<DataCollectionChangeListener<T>> mCollectionListeners = new CopyOnWriteArraySet<DataCollectionChangeListener<T>>();
    /**
     * mInternalList holds order and positions and mInternalSet gives fast membership; every
     * mutator must update both while holding this object's lock.
     */
    final List<T> mInternalList = new ArrayList<T>();
    final Set<T> mInternalSet = new HashSet<T>();
}
