/*
 * Holds one access description: an access-method object identifier plus an optional location, read
 * from an ASN.1 sequence and written back to one. The constructor checks the shape of the
 * sequence, getInstance turns other input into an instance, and toASN1Primitive rebuilds the
 * sequence in the same encoding flavour, DER or BER, that was seen when parsing.
 */
package asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class AccessDescription extends ASN1Object implements AccessOids {
    public final ASN1Encodable accessLocation;
    public final ASN1ObjectIdentifier accessMethod;
    public final boolean useDer;

    /**
     * Accepts one or two elements; any other size throws before a field is read.
     */
    public AccessDescription(ASN1Sequence sequence) {
        if (sequence.size() < 1 || sequence.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
        }
        // A first element that is not an object identifier fails this cast with
        // ClassCastException.
        this.accessMethod = (ASN1ObjectIdentifier) sequence.getObjectAt(0);
        if (sequence.size() > 1) {
            ASN1TaggedObject taggedObject = (ASN1TaggedObject) sequence.getObjectAt(1);
            // Only an explicit tag numbered 0 is accepted; implicit tagging or any other number
            // throws.
            if (taggedObject.isExplicit() && taggedObject.getTagNo() == 0) {
                this.accessLocation = taggedObject.getBaseObject();
            } else {
                throw new IllegalArgumentException("Bad tag for 'content'");
            }
        } else {
            // A one-element sequence leaves the location null, and toASN1Primitive then writes
            // only the method.
            this.accessLocation = null;
        }
        // Re-encode later in the same form (DER or BER) the sequence was read in.
        this.useDer = !(sequence instanceof BERSequence);
    }

    /**
     * Returns the same instance when given one, and null for null. Anything else is parsed through
     * ASN1Sequence.getInstance.
     */
    public static AccessDescription getInstance(Object obj) {
        if (obj instanceof AccessDescription) {
            return (AccessDescription) obj;
        }
        if (obj != null) {
            return new AccessDescription(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 2 covers the method plus the optional tagged location.
        ASN1EncodableVector vector = new ASN1EncodableVector(2);
        vector.add(this.accessMethod);
        ASN1Encodable location = this.accessLocation;
        if (location != null) {
            // The two-argument tagged-object constructors tag explicitly, matching what the
            // parsing constructor requires, so the output reads back.
            vector.add(this.useDer ? new DERTaggedObject(0, location) : new BERTaggedObject(0, location));
        }
        return this.useDer ? new DERSequence(vector) : new BERSequence(vector);
    }
}
