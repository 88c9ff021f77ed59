/*
 * Wraps one media Player for a pool. play brings the player up to the prefetched state when the
 * state field is 0, 1 or 2, then sets the loop count, rewinds and starts it, and when the pool has
 * track durations it records when the sound should end. isPlaying compares the clock with that end
 * time, or asks the player whether it has started when no durations are loaded. Every Player call
 * catches its own exceptions, so failures mostly leave the fields as they were; close deallocates
 * the player before closing it.
 */
import java.io.InputStream;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	int               looped;
	int               state;
	int               index;
	private boolean   playing;
	private int       loopCount;
	Player            player;
	private long      endTime;
	private SoundPlayerPool pool;

	public SoundPlayer()
	{ }

	/**
	 * The name is resolved through String's class, so a name without a leading slash is looked up
	 * relative to that class's package.
	 */
	public static InputStream loadResource(String s)
	{
		return s.getClass().getResourceAsStream(s);
	}

	SoundPlayer(SoundPlayerPool soundBank, int soundId, int index, int loopCount)
	{
		this.pool = soundBank;
		this.looped = soundId;
		this.index = index;
		this.loopCount = loopCount;
		// A loop count of 0 becomes -1, which the Player API treats as looping without end; play
		// then sets endTime to Long.MAX_VALUE.
		if (this.loopCount == 0)
			this.loopCount = -1;
	}

	final void setVolume(int volume)
	{
		if (player != null)
			try
			{
				((VolumeControl)player.getControl("VolumeControl")).setLevel(volume);
				Thread.yield();
			}
			catch (Exception ex)
			{
				return;
			}
	}

	final boolean play()
	{
		int playerState = 0;
		try
		{
			playerState = player.getState();
		}
		catch (Exception ex)
		{
		}
		// an unrealized player is realized first; unrealized and realized players are then prefetched
		prepare:
		switch (state)
		{
		case 0:
		case 1:
		case 2:
			// Realize and prefetch each wait for their state change before going on.
			switch (playerState)
			{
			case Player.UNREALIZED:
				try
				{
					player.realize();
					while (player.getState() != Player.REALIZED)
						Thread.yield();
				}
				catch (Exception exception)
				{
				}
				// The pool's volume is applied only on the path that realizes the player.
				setVolume(pool.volume);
				break;
			case Player.REALIZED:
				break;
			default:
				// Any other player state, such as already prefetched or started, skips both
				// realize and prefetch.
				break prepare;
			}
			try
			{
				player.prefetch();
				while (player.getState() != Player.PREFETCHED)
					Thread.yield();
			}
			catch (Exception ex)
			{
			}
		}
		try
		{
			player.setLoopCount(loopCount);
		}
		catch (Exception ex)
		{
		}
		try
		{
			player.setMediaTime(0L);
		}
		catch (Exception ex)
		{
		}
		try
		{
			player.start();
			Thread.yield();
			if (SoundPlayerPool.trackDurations != null)
				if (loopCount <= 0)
				{
					endTime = Long.MAX_VALUE;
					return true;
				}
				else
				{
					long period = SoundPlayerPool.trackDurations[index];
					// endTime is the start time plus one track length per loop: with a 2000 ms
					// track and loopCount 3 it is now plus 2000 plus 4000, that is now plus 6000
					// ms.
					endTime = GameView.currentTimeMillis() + period + (loopCount - 1) * period;
				}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	final boolean stop()
	{
		try
		{
			if (player == null)
				return false;
			player.stop();
			Thread.yield();
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	final void close()
	{
		if (player != null)
		{
			try
			{
				player.deallocate();
				Thread.yield();
			}
			catch (Exception ex)
			{
			}
			try
			{
				player.close();
				Thread.yield();
			}
			catch (Exception ex2)
			{
			}
		}
	}
	final boolean isPlaying()
	{
		// With timing data this returns true while the current time is still before endTime;
		// otherwise it returns true only when the player is started.
		if (SoundPlayerPool.trackDurations != null)
			playing = GameView.currentTimeMillis() < endTime;
		else
		{
			playing = false;
			if (player != null)
				try
				{
					if (player.getState() == Player.STARTED)
						playing = true;
				}
				catch (Exception ex)
				{
				}
		}
		return playing;
	}
}
