/*
 * Manages a Vector of SoundPlayer requests, each backed by a media Player built from a catalogue
 * path, with the newest entry last. play and startLoop check the track index and pass a new
 * request to schedule, which prunes finished players, makes room by releasing others, then starts
 * the request and keeps it only if it started. When room is made, looped entries (looped 1) are
 * kept ahead of one-shots (looped 0). replayLast restarts the newest looped entry after the pool
 * is re-enabled or resumed. While disabled nothing plays, but a looped request is still recorded
 * for later.
 */
import java.util.Vector;

import javax.microedition.media.Manager;

final class SoundPlayerPool extends GameObject {
    Vector players;
    Vector playHistory;
    int trackCount;
    public int volume;
    public boolean enabled;
    /**
     * Maps a track index, 0 to trackCount - 1, to the id passed to SoundCatalog.
     */
    int[] trackIds;
    public boolean prioritizeByRank;
    /**
     * Per-track rank indexed like trackIds; a higher number marks a sound that is released sooner.
     */
    static int[] priorities;
    static long[] trackDurations;

    {
        this.volume = 60;
        this.players = new Vector();
        this.playHistory = new Vector();
    }

    private boolean createPlayer(SoundPlayer player) {
        try {
            int idx = player.index;
            if (idx < 0 || idx >= this.trackCount) {
                return false;
            } else {
                String path = SoundCatalog.getSoundPath(this.trackIds[idx]);
                if (path != null) {
                    // The suffix is the lower-cased text after the last character 46 in the path,
                    // or the whole path when there is none, because lastIndexOf then gives -1. An
                    // mp3 suffix sets state 2; any other suffix keeps the request's existing
                    // state, which picks the MIME type below.
                    String suffix = path.toLowerCase().substring(path.lastIndexOf(46) + 1);
                    if (suffix.compareTo("mp3") == 0) {
                        player.state = 2;
                    }

                    String[] mimes = new String[]{"x-wav", "midi", "mpeg", "amr"};
                    String mime = "audio/" + mimes[player.state];
                    // Any exception while loading the resource or creating the player is caught
                    // and reported as false.
                    player.player = Manager.createPlayer(SoundPlayer.loadResource(path), mime);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    final boolean startLoop(int trackIdx, int loops) {
        if (trackIdx >= 0 && trackIdx < this.trackCount) {
            return this.schedule(new SoundPlayer(this, 1, trackIdx, loops));
        } else {
            return false;
        }
    }

    public final boolean play(int trackIdx) {
        return trackIdx >= 0 && trackIdx < this.trackCount ? this.schedule(new SoundPlayer(this, 0, trackIdx, 1)) : false;
    }

    public final boolean isPlaying(int trackIdx) {
        this.pruneAndCount();
        return this.findPlayerForTrack(trackIdx) != null;
    }

    final boolean schedule(SoundPlayer request) {
        SoundPlayer victim;
        int idx;
        if (this.enabled) {
            victim = null;
            if (this.pruneAndCount() > 0) {
                // The newest surviving player is the one released to make room when ranking is
                // off.
                victim = (SoundPlayer)this.players.lastElement();
            }

            if (this.prioritizeByRank) {
                // A looped request (looped 1) first releases any player already on the same
                // track, so that one track never loops twice.
                if (request.looped == 1) {
                    SoundPlayer searchPlayer = this.findPlayerForTrack(request.index);
                    if (searchPlayer != null) {
                        this.releasePlayer(searchPlayer);
                    }
                }

                if (priorities == null) {
                    // With no priority table, one-shot players (looped 0) are released from the
                    // front while four or more remain. The index steps back after each removal so
                    // that no element is skipped.
                    for(idx = 0; idx < this.players.size() && this.players.size() >= 4; ++idx) {
                        SoundPlayer player;
                        // A release fails when the pool is disabled or no media player exists; the
                        // entry then stays and the loop moves past it.
                        if ((player = (SoundPlayer)this.players.elementAt(idx)).looped == 0 && this.releasePlayer(player)) {
                            --idx;
                        }
                    }
                } else {
                    // Evict the lowest-ranked one-shot sound until fewer than four remain
                    idx = priorities[request.index];

                    while(true) {
                        if (this.players.size() < 4) {
                            break;
                        }

                        victim = null;

                        // Scans newest to oldest for a one-shot whose rank number is at least the
                        // bar, raising the bar at each match, so it ends on the highest number
                        // and, on ties, the oldest. A request ranked 2 with one-shots ranked 1, 3,
                        // 3 picks the older 3. The bar is not reset, so the next round only takes
                        // sounds ranked at or above the last one released.
                        for(int i = this.players.size() - 1; i >= 0; --i) {
                            SoundPlayer player;
                            if ((player = (SoundPlayer)this.players.elementAt(i)).looped == 0 && priorities[player.index] >= idx) {
                                idx = priorities[player.index];
                                victim = player;
                            }
                        }

                        if (victim == null) {
                            // No one-shot ranks low enough to give up its place, so the request is
                            // refused and nothing is started.
                            return false;
                        }

                        this.releasePlayer(victim);
                    }
                }
            } else if (victim != null) {
                // A newest player that outranks the request and is still sounding is kept and the
                // request dropped; otherwise it is released, so without ranking each new sound
                // replaces the newest one.
                if (priorities != null && priorities[victim.index] < priorities[request.index] && this.isPlaying(victim.index)) {
                    return false;
                }

                this.releasePlayer(victim);
            }

            this.createPlayer(request);
            // Success is decided by request.play(), not by createPlayer's result; only a started
            // request is appended as the newest entry.
            if (!request.play()) {
                return false;
            } else {
                this.players.addElement(request);
                return true;
            }
        } else {
            // A looped request replaces the whole list while disabled, so replayLast has exactly
            // that track to start once sound is enabled.
            if (request.looped == 1) {
                this.players.removeAllElements();
                this.players.addElement(request);
            }

            return false;
        }
    }

    public final void stopTrack(int targetTrack) {
        if (this.enabled && targetTrack >= 0 && targetTrack < this.trackCount) {
            // Walks backward so removing an entry does not shift the ones still to be visited;
            // every player on the track that has a media player is stopped, closed and dropped.
            for(int idx = this.players.size() - 1; idx >= 0; --idx) {
                SoundPlayer player = (SoundPlayer)this.players.elementAt(idx);
                if (player.index == targetTrack && player.player != null) {
                    player.stop();
                    player.close();
                    this.players.removeElementAt(idx);
                }
            }

        }
    }

    private boolean releasePlayer(SoundPlayer item) {
        // Fails while disabled or when no media player was created, leaving the entry in the list.
        if (this.enabled && item.player != null) {
            item.stop();
            item.close();
            this.players.removeElement(item);
            return true;
        } else {
            return false;
        }
    }

    public final void setVolume(int newVolume) {
        this.volume = newVolume;
        // The value is clamped to 0 to 100 before it reaches every listed player: 150 becomes 100
        // and -5 becomes 0.
        if (this.volume < 0) {
            this.volume = 0;
        }

        if (this.volume > 100) {
            this.volume = 100;
        }

        for(int i = this.players.size() - 1; i >= 0; --i) {
            ((SoundPlayer)this.players.elementAt(i)).setVolume(this.volume);
        }

    }

    public final void clear() {
        // Players are only stopped while enabled, but both lists are always emptied.
        if (this.enabled) {
            this.stopAll();
        }

        this.players.removeAllElements();
        this.playHistory.removeAllElements();
    }

    private void stopAll() {
        // Stops and closes players but leaves them listed; callers either empty the list or keep
        // it for replayLast.
        for(int i = this.players.size() - 1; i >= 0; --i) {
            SoundPlayer player = (SoundPlayer)this.players.elementAt(i);
            player.stop();
            player.close();
        }

    }

    public final void toggleEnabled() {
        if (this.enabled) {
            this.stopAll();
        }

        // Players are stopped before the flag turns off; once it turns on, the newest looped track
        // is restarted.
        this.enabled = !this.enabled;
        if (this.enabled) {
            this.replayLast();
        }

    }

    private void replayLast() {
        SoundPlayer lastPlayer = null;
        boolean found = false;

        // Searches newest first and stops at the first looped entry; the list is then emptied and
        // that entry is scheduled again, which adds it back only if it starts.
        for(int i = this.players.size() - 1; !found && i >= 0; --i) {
            lastPlayer = (SoundPlayer)this.players.elementAt(i);
            if (lastPlayer.looped == 1) {
                found = true;
            }
        }

        this.stopAll();
        this.players.removeAllElements();
        if (found) {
            this.schedule(lastPlayer);
        }

    }

    public final void pause() {
        if (this.enabled) {
            // The list is kept, so resume can still find the looped track to restart.
            this.stopAll();
        }

    }

    public final void resume() {
        if (this.enabled) {
            this.replayLast();
        }

    }

    private SoundPlayer findPlayerForTrack(int trackIdx) {
        // The newest matching entry is returned first.
        for(int i = this.players.size() - 1; i >= 0; --i) {
            SoundPlayer player;
            if ((player = (SoundPlayer)this.players.elementAt(i)).index == trackIdx) {
                return player;
            }
        }

        return null;
    }

    // Drops empty and no longer running players, returns how many remain
    private int pruneAndCount() {
        for(int i = this.players.size() - 1; i >= 0; --i) {
            SoundPlayer p;
            // Null entries and entries where isPlaying() is false are both removed. A non-null
            // one is stopped and closed first.
            if ((p = (SoundPlayer)this.players.elementAt(i)) != null) {
                if (p.isPlaying()) {
                    continue;
                }

                p.stop();
                p.close();
            }

            this.players.removeElementAt(i);
        }

        return this.players.size();
    }

}
