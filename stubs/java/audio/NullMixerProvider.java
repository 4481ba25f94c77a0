/*
 * Stand-in for a sound card, for machines that have none, such as the build machine. It is a
 * Java Sound mixer whose output lines take audio at its sample rate and play it nowhere, so that
 * MicroEmulator's MIDI player can open its synthesizer, run and reach the end of a sound. Java
 * Sound lists the JDK's own devices first, so where a sound card exists, that one plays.
 */
package audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class NullMixerProvider extends MixerProvider
{
    static final Mixer.Info INFO = new Mixer.Info("Null audio", "stand-in", "Plays audio nowhere", "1") {};
    static final Mixer MIXER = new NullMixer();

    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info)
    {
        if (info != null && info != INFO)
            throw new IllegalArgumentException("not this mixer: " + info);
        return MIXER;
    }

    /**
     * The parts of a line that a mixer and its output lines share: open state, no controls.
     */
    static class NullLine implements Line
    {
        final Line.Info info;
        boolean open;

        NullLine(Line.Info info)
        {
            this.info = info;
        }

        public Line.Info getLineInfo()
        {
            return info;
        }

        public void open()
        {
            open = true;
        }

        public void close()
        {
            open = false;
        }

        public boolean isOpen()
        {
            return open;
        }

        public Control[] getControls()
        {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control)
        {
            return false;
        }

        public Control getControl(Control.Type control)
        {
            throw new IllegalArgumentException("no controls");
        }

        /**
         * Listeners are ignored, so they never get the open, close, start or stop events that a
         * Java Sound line sends them.
         */
        public void addLineListener(LineListener listener)
        {
        }

        public void removeLineListener(LineListener listener)
        {
        }
    }

    static class NullMixer extends NullLine implements Mixer
    {
        static final Line.Info SOURCE = new DataLine.Info(SourceDataLine.class, new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));

        NullMixer()
        {
            super(new Line.Info(Mixer.class));
        }

        public Mixer.Info getMixerInfo()
        {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo()
        {
            return new Line.Info[] {SOURCE};
        }

        public Line.Info[] getTargetLineInfo()
        {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info)
        {
            return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info)
        {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info)
        {
            return info.getLineClass() == SourceDataLine.class;
        }

        public Line getLine(Line.Info info)
        {
            if (!isLineSupported(info))
                throw new IllegalArgumentException("no such line: " + info);
            AudioFormat[] formats = info instanceof DataLine.Info ? ((DataLine.Info) info).getFormats() : new AudioFormat[0];
            return new Output(formats.length > 0 && formats[0].getFrameRate() > 0 ? formats[0] : new AudioFormat(44100, 16, 2, true, false));
        }

        public int getMaxLines(Line.Info info)
        {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        /**
         * Always gives an empty array, even while output lines are open. A Java Sound mixer lists
         * its open source lines here.
         */
        public Line[] getSourceLines()
        {
            return new Line[0];
        }

        public Line[] getTargetLines()
        {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync)
        {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines)
        {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
        {
            return false;
        }
    }

    /**
     * An output line that consumes written audio at the rate of its format, as a sound card does,
     * so a writer is held back to real time.
     */
    static class Output extends NullLine implements SourceDataLine
    {
        AudioFormat format;
        int bufferSize;
        long startedAt = -1;
        long consumedBefore;
        long written;

        Output(AudioFormat format)
        {
            super(new DataLine.Info(SourceDataLine.class, format));
            this.format = format;
            bufferSize = tenthOfASecond(format);
        }

        static int tenthOfASecond(AudioFormat format)
        {
            return (int) format.getFrameRate() / 10 * format.getFrameSize();
        }

        public void open(AudioFormat format, int bufferSize)
        {
            this.format = format;
            this.bufferSize = bufferSize;
            open();
        }

        public void open(AudioFormat format)
        {
            open(format, tenthOfASecond(format));
        }

        /**
         * Frames played so far: all that were written, at most as many as the time since start
         * allows.
         */
        synchronized long consumed()
        {
            long played = consumedBefore;
            if (startedAt >= 0)
                played += (long) ((System.currentTimeMillis() - startedAt) * format.getFrameRate() / 1000);
            return Math.min(written, played);
        }

        public int write(byte[] b, int off, int len)
        {
            int frames = len / format.getFrameSize();
            // Waits only while the line runs. On a stopped line, a write returns at once and
            // accepts more than the buffer holds, where a Java Sound line blocks until the data
            // fits.
            try
            {
                // Waits while the written audio is more than a buffer ahead of what was played.
                while (isRunning() && (written + frames - consumed()) * format.getFrameSize() > bufferSize)
                    Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            synchronized (this)
            {
                written += frames;
            }
            return frames * format.getFrameSize();
        }

        public synchronized void start()
        {
            if (startedAt < 0)
                startedAt = System.currentTimeMillis();
        }

        public synchronized void stop()
        {
            consumedBefore = consumed();
            startedAt = -1;
        }

        public synchronized boolean isRunning()
        {
            return startedAt >= 0;
        }

        public boolean isActive()
        {
            return isRunning() && consumed() < written;
        }

        public void drain()
        {
            try
            {
                while (isActive())
                    Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }

        public synchronized void flush()
        {
            written = consumed();
        }

        public AudioFormat getFormat()
        {
            return format;
        }

        public int getBufferSize()
        {
            return bufferSize;
        }

        public int available()
        {
            return (int) Math.max(0, bufferSize - (written - consumed()) * format.getFrameSize());
        }

        public int getFramePosition()
        {
            return (int) consumed();
        }

        public long getLongFramePosition()
        {
            return consumed();
        }

        public long getMicrosecondPosition()
        {
            return (long) (consumed() * 1000000L / format.getFrameRate());
        }

        public float getLevel()
        {
            return AudioSystem.NOT_SPECIFIED;
        }
    }
}
