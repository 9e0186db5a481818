package com.solmevia.skydesign.round.layout.policy

/**
 * Each constant carries a stable integer in value, separate from its ordinal.
 */
public enum class RoundCircleType(public val value: Int) {
    /**
     * radius 类型
     */
    RADIUS(0),

    /**
     * path string 类型
     */
    PATH_STRING(1);
}
