package de.solraria.workshop.dataHandling;

import java.util.ArrayList;

/**Make a queue out of an array list
 * @param <E> Object to be handled by the queue
 */
public class Queue<E> extends ArrayList<E>
{
    /**Add an element to the queue
     * @param object The object to be added to the queue
     * @return true
     */
    @Override
    public boolean add(E object)
    {
        return super.add(object);
    }

    /**Add an element as first in the queue
     *
     * @param object The object to be added to the queue
     */
    public void addFirst(E object)
    {
        // Inserting at index 0 shifts every element, so this costs time in proportion to the queue
        // length.
        this.add(0, object);
    }

    /**remove an element out of the queue
     * @return the first object of the queue which gets removed
     */
    public E pop()
    {
        // Throws IndexOutOfBoundsException on an empty queue; callers must check size or isEmpty
        // first.
        E returnval = this.get(0);
        // Removing index 0 shifts all remaining elements down by one.
        this.remove(0);
        return returnval;
    }
}
