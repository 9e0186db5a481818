package asn1;

import encoding.BerSequence;
import encoding.BerTaggedObject;
import encoding.DerSequence;
import encoding.DerTaggedObject;
import encoding.Encodable;
import encoding.EncodableList;
import encoding.EncodableObject;
import encoding.Primitive;
import encoding.Sequence;
import encoding.TaggedObject;
import encoding.Version;

/**
 * A sequence of an access method identifier, optionally followed by a location wrapped in explicit
 * tag [0].
 */
public class AccessDescription extends EncodableObject implements AccessOids {
    public final Encodable accessLocation;
    public final Version accessMethod;
    public final boolean useDer;

    public AccessDescription(Sequence sequence) {
        // Size 1 means there is no location. The casts below throw ClassCastException if the
        // elements have other types.
        if (sequence.size() < 1 || sequence.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
        }
        this.accessMethod = (Version) sequence.elementAt(0);
        if (sequence.size() > 1) {
            TaggedObject taggedObject = (TaggedObject) sequence.elementAt(1);
            // Only an explicit tag numbered 0 is accepted. Implicit tagging or any other tag
            // number is rejected.
            if (taggedObject.isExplicit() && taggedObject.getTagNumber() == 0) {
                this.accessLocation = taggedObject.getBaseObject();
            } else {
                throw new IllegalArgumentException("Bad tag for 'content'");
            }
        } else {
            this.accessLocation = null;
        }
        // Re-encode later in the same form (DER or BER) the sequence was read in.
        this.useDer = !(sequence instanceof BerSequence);
    }

    /**
     * Returns the same instance when given one, and null for null. Anything else is parsed through
     * Sequence.from.
     */
    public static AccessDescription getInstance(Object obj) {
        if (obj instanceof AccessDescription) {
            return (AccessDescription) obj;
        }
        if (obj != null) {
            return new AccessDescription(Sequence.from(obj));
        }
        return null;
    }

    @Override
    public Primitive toPrimitive() {
        // Rebuilds the parsed shape: the method first, then the location only when present,
        // wrapped in tag [0] with the same DER or BER choice as the source.
        EncodableList vector = new EncodableList(2);
        vector.add(this.accessMethod);
        Encodable location = this.accessLocation;
        if (location != null) {
            vector.add(this.useDer ? new DerTaggedObject(0, location) : new BerTaggedObject(0, location));
        }
        return this.useDer ? new DerSequence(vector) : new BerSequence(vector);
    }
}
