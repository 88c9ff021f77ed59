/**
 * Holds up to 20 DelayedEvent items in insertion order. add appends while there is room and
 * returns false when full; removeByOwner deletes every event whose receiver is the given pawn.
 */
final class CommandQueue extends BoundedList
{
	DelayedEvent[] items;
	public CommandQueue()
	{
		capacity = 20;
		items = new DelayedEvent[capacity];
	}

	public final boolean add(DelayedEvent item)
	{
		if (count < capacity)
		{
			items[count] = item;
			count++;
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void removeByOwner(Pawn owner)
	{
		int i = 0;
		// i is not advanced after a removal, because removeAt shifts the next item into slot i.
		while (i < count)
			if (items[i].receiver == owner)
				removeAt(i);
			else
				i++;
	}

	final void removeAt(int index)
	{
		GameView.copyArray(items, index + 1, items, index, count - index - 1);
		count--;
		items[count] = null;
	}
}
