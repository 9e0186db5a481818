package ralrara;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class RalraRa {
    /**
     * Converts a {@link EllipticCurve JCA EllipticCurve} to an ECCurve instance.
     *
     * @param jcaCurve the JCA EC curve instance to be converted
     * @return an instance of {@link ECCurve} corresponding to given {@code jcaCurve}
     */
    public static ECCurve toCurve(EllipticCurve jcaCurve) {
        ECField jcaField = jcaCurve.getField();
        BigInteger a = jcaCurve.getA();
        BigInteger b = jcaCurve.getB();
        // Any field that is not ECFieldFp is cast to ECFieldF2m.
        if (jcaField instanceof ECFieldFp) {
            BigInteger p = ((ECFieldFp) jcaField).getP();
            ECCurve curve = new ECCurve.Fp(p, a, b);
            return NamedCurves.canonicalCurve(curve);
        } else {
            ECFieldF2m f2mField = (ECFieldF2m) jcaField;
            int m = f2mField.getM();
            // ECCurve.F2m takes the exponents in ascending order; a single mid term, as in a
            // trinomial, leaves the second and third values 0.
            int[] ks = ReductionPolynomials.sortExponents(f2mField.getMidTermsOfReductionPolynomial());
            return new ECCurve.F2m(m, ks[0], ks[1], ks[2], a, b);
        }
    }

    /** Converts a java.security.spec.ECPoint to a point over a particular ECCurve. */
    public static org.bouncycastle.math.ec.ECPoint toPoint(ECCurve curve, ECPoint jcaPoint) {
        return curve.createPoint(jcaPoint.getAffineX(), jcaPoint.getAffineY());
    }

    /** Converts ECParameterSpec to org.bouncycastle.jce.spec.ECParameterSpec */
    public static org.bouncycastle.jce.spec.ECParameterSpec toDomainParameters(ECParameterSpec jcaParams) {
        ECCurve curve = toCurve(jcaParams.getCurve());
        org.bouncycastle.math.ec.ECPoint generator = toPoint(curve, jcaParams.getGenerator());
        BigInteger order = jcaParams.getOrder();
        BigInteger cofactor = BigInteger.valueOf(jcaParams.getCofactor());
        byte[] seed = jcaParams.getCurve().getSeed();

        // Named JCA specs keep their name in the Bouncy Castle result; both branches pass the seed
        // through from the JCA curve.
        if (jcaParams instanceof ECNamedCurveSpec) {
            return new ECNamedCurveParameterSpec(
                    ((ECNamedCurveSpec) jcaParams).getName(), curve, generator, order, cofactor, seed);
        } else {
            return new org.bouncycastle.jce.spec.ECParameterSpec(curve, generator, order, cofactor, seed);
        }
    }

    public static class NamedCurves {
        // Maps ECCurves to canonical curve instances with the same parameters.
        public static Map curvesByKey = buildCurves();

        public static Map buildCurves() {
            Map map = new HashMap();
            Enumeration e = CustomNamedCurves.getNames();
            while (e.hasMoreElements()) {
                String curveName = (String) e.nextElement();
                X9ECParameters jcaParam = ECNamedCurveTable.getByName(curveName);
                if (jcaParam != null) {
                    ECCurve jcaCurve = jcaParam.getCurve();
                    // Only prime-field curves are mapped, matching toCurve, which canonicalises
                    // only Fp curves.
                    if (ECAlgorithms.isFpCurve(jcaCurve)) {
                        // Expects CustomNamedCurves to resolve every name it enumerates.
                        ECCurve canonicalCurve = CustomNamedCurves.getByName(curveName).getCurve();
                        map.put(jcaCurve, canonicalCurve);
                    }
                }
            }
            // add Curve25519
            ECCurve curve25519 = CustomNamedCurves.getByName("Curve25519").getCurve();
            // Curve25519 is added with a plain Fp key built from its characteristic, a, b, order
            // and cofactor, so an Fp curve with those same parameters maps to the custom instance.
            ECCurve jcaCurve25519 = new ECCurve.Fp(
                    curve25519.getField().getCharacteristic(), curve25519.getA().toBigInteger(),
                    curve25519.getB().toBigInteger(), curve25519.getOrder(), curve25519.getCofactor(), true);
            map.put(jcaCurve25519, curve25519);
            return map;
        }

        /** Returns the canonical curve with the same parameters, or the given curve if there is none. */
        public static ECCurve canonicalCurve(ECCurve curve) {
            // A curve with no match is returned unchanged, so callers always get a curve back.
            ECCurve canonical = (ECCurve) curvesByKey.get(curve);
            if (canonical != null) {
                return canonical;
            }
            return curve;
        }
    }
}
