package info;

import timing.TrackTime;

/** One source's song tags, play state and play-order settings. */
public final class Id3Info {
    public byte[] name = new byte[0], title = new byte[0], artist = new byte[0], album = new byte[0];
    public byte nameEncoding, titleEncoding, artistEncoding, albumEncoding;
    public boolean playing;
    public final TrackTime totalTime = new TrackTime();
    public final TrackTime playTime = new TrackTime();

    public boolean supportIntro, supportRandomAll, supportRandomFolder;
    public boolean supportRepeatOff, supportRepeatAll, supportRepeatOne, supportRepeatTitle, supportRepeatChapter,
            supportRepeatFolder;
    /** intro 0 off 1 on; random 0 off 1 all 2 folder; repeat 0 off 1 all 2 one 3 title 4 chapter 5 folder */
    public byte introMode, randomMode, repeatMode;
}
