// Stand-in for a bundled camera library's encoder input: the encoder it feeds and whether the codec was reset.
package encoding;

public class EncoderInput {
    public final VoidResultHolder encoder;
    public boolean reset;

    public EncoderInput(VoidResultHolder encoder) {
        this.encoder = encoder;
    }
}
