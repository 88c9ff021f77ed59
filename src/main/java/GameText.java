import java.util.Vector;

// TextWrapper
public final class GameText
{
	String text; // The string.

	// Default constructor.
	public GameText()
	{
	}

	// Creates an instance from the specified text.
	public GameText(String text)
	{
		this.text = text;
	}

	// Returns the text.
	public final String getText()
	{
		return this.text;
	}

	// Returns the character at the specified position.
	private char charAt(int i)
	{
		return this.text.charAt(i);
	}

	// Determines whether this string has the same text as the specified object.
	public final boolean equalsText(GameText o)
	{
		// Throws if either text is null.
		return this.text.equals(o.text);
	}

	// Returns a portion of this string.
	public final GameText substring(int start, int end)
	{
		return new GameText(this.text.substring(start, end));
	}

	// Trims the spaces on the left/right of this string.
	private GameText trim()
	{
		// Empty text returns this instance, not a copy.
		if (this.text.length() > 0)
		{
			int left;
			for (left = 0; left < this.text.length() && charAt(left) == ' '; left++)
			{
				;
			}

			int right;
			// Stops at left, so an all-space string such as "   " trims to "".
			for (right = this.text.length() - 1; right > left && charAt(right) == ' '; right--)
			{
				;
			}
			return substring(left, right + 1);
		}
		return this;
	}

	// Wraps this string to fit the specified width and font.
	// Returns the wrapped lines.
	public final GameText[] wrap(int width, TextStyle font)
	{
		// Returns null, not an empty array, when no font is given.
		if (font != null)
		{
			// Create a collection for the lines.
			Vector tokens = new Vector();

			// Split the text into lines.
			int offset = 0;
			int length = this.text.length();
			// A do-while, so empty text still yields one empty line. A trailing '\n' adds no extra
			// line: "a\n" gives just "a".
			do
			{
				int end = this.text.indexOf('\n', offset);
				if (end == -1)
				{
					end = length;
				}

				final GameText token = substring(offset, end);
				tokens.addElement(token.trim());

				// Advance to the next line.
				offset = end + 1;
			} while (offset < length);

			// Break the lines that exceed the maximum width.
			for (int i = tokens.size() - 1; i >= 0; i--)
			{
				final GameText token = (GameText) tokens.elementAt(i);
				// Empty lines are kept as they are, to preserve blank lines.
				if (token == null || token.text.length() <= 0)
				{
					continue;
				}

				tokens.removeElementAt(i);
				int start = 0;

				// Get the length of the line.
				length = token.text.length();

				// Break the line to fit.
				int end = i;
				for (int index = 0; index < length; index++)
				{
					// The character is a space or this is the last character of the line?
					if (token.charAt(index) == ' ' || index == length - 1)
					{
						int splitIndex = index;
						// On the last character the split moves one past it so that character is
						// included.
						if (index == length - 1)
						{
							splitIndex++;
						}

						final GameText line = token.substring(start, splitIndex);
						if (font.measureWidth(line) > width)
						{
							// When the line is too wide, it is cut at its last space and the scan
							// resumes right after that space. A single word with no space is kept
							// whole even if it is too wide.
							final int splice = line.text.lastIndexOf(' ');
							if (splice >= 0)
							{
								tokens.insertElementAt(line.substring(0, splice), end);
								index = start + splice;
							}
							else
							{
								tokens.insertElementAt(line, end);
							}
							start = index + 1;
							// end moves forward with each inserted piece, so the pieces keep their
							// order.
							end++;
						}
						else if (index == length - 1)
						{
							tokens.insertElementAt(line, end);
						}
					}
				}
			}

			// Create the list of lines.
			length = tokens.size();
			final GameText[] lines = new GameText[length];
			for (int i = 0; i < length; i++)
			{
				final GameText word = (GameText) tokens.elementAt(i);
				lines[i] = word;
			}

			return lines;
		}

		return null;
	}
}
