/*
 * Wraps the key base-info section of the attestation JSON. Algorithm, length, purpose, padding and
 * block mode are read from a string map once at construction and exposed through getters and
 * toString.
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class KeyBaseInfo {
    private static final String ALGORITHM_KEY = "algorithm";
    private static final String LENGTH_KEY = "length";
    private static final String PURPOSE_KEY = "purpose";
    private static final String PADDING_KEY = "padding";
    private static final String BLOCKMODE_KEY = "blockMode";

    private final String algorithm;
    /**
     * Kept as the raw string from the map, so a caller must parse it before comparing sizes as
     * numbers.
     */
    private final String length;
    private final String purpose;
    private final String padding;
    private final String blockMode;

    /**
     * Each absent key yields a null field, and a null map throws NullPointerException on the first
     * lookup.
     */
    public KeyBaseInfo(Map<String,String> keyBaseInfo){
        algorithm = keyBaseInfo.get(ALGORITHM_KEY);
        length = keyBaseInfo.get(LENGTH_KEY);
        purpose = keyBaseInfo.get(PURPOSE_KEY);
        padding = keyBaseInfo.get(PADDING_KEY);
        blockMode = keyBaseInfo.get(BLOCKMODE_KEY);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getBlockMode() {
        return blockMode;
    }

    public String getLength() {
        return length;
    }

    public String getPadding() {
        return padding;
    }

    public String getPurpose() {
        return purpose;
    }

    @Override
    public String toString(){
        return  "Extension" +
                " type: " + getClass() +
                "\nKey algorithm: " + algorithm +
                "\nKey length: " + length +
                "\nkey purpose: " + purpose +
                "\npadding: " + padding+
                "\nblockMode: " + blockMode;
    }

}
