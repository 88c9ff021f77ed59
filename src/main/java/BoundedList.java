/**
 * Capacity and used-entry count shared by fixed-size list subclasses.
 */
abstract class BoundedList extends GameObject {
    int capacity;
    int count;
}
