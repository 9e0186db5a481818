/*
 * Declares the operations a type checker needs on an abstract type model without fixing any
 * representation: types travel as TypeNode, SimpleNode, FlexibleNode and CapturedNode handles, and
 * every question about them goes back through this context. The methods group into predicates over
 * a type or constructor, conversions between node kinds, accessors for arguments, parameters and
 * bounds, and builders that return types with changed nullability or captured arguments. Kotlin's
 * internal TypeCheckerState, CaptureStatus and TypeVariance serve as parameter and result types,
 * so implementations speak that checker's vocabulary. Equality of simple types comes from
 * TypeSystemBase.
 */
package app.types.mapping;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

public interface TypeSystemContext extends TypeSystemBase {
    boolean isAnyType(TypeMarker constructor);

    boolean isCapturedType(TypeNode type);

    boolean isError(TypeNode type);

    boolean isSingleClassifier(SimpleNode type);

    boolean isInlineClass(TypeNode type);

    boolean isMarkedNullable(TypeNode type);

    /**
     * Returns the checker's policy object for walking the supertypes of the given type.
     */
    TypeCheckerState.SupertypesPolicy supertypePolicy(SimpleNode type);

    boolean isPrimitiveType(SimpleNode type);

    SimpleNode captureLower(CaptureMarker marker);

    Collection<TypeNode> possibleSupertypes(SimpleNode type);

    boolean dependsOn(TypeParameterNode parameter, TypeMarker constructor);

    CaptureStatus captureStatusOf(CapturedNode captured);

    boolean isNullableType(TypeNode type);

    TypeNode captureLowerBound(CapturedNode captured);

    /**
     * Converts from the general node kind to the flexible kind; asFlexibleRef and asSimple below
     * narrow the same way.
     */
    FlexibleNode asFlexible(TypeNode type);

    boolean isStubTypeForInference(SimpleNode type);

    boolean isFlexible(TypeNode type);

    TypeNode commonSupertype(List<? extends TypeNode> types);

    boolean isStarProjection(TypeArgumentNode argument);

    FlexibleVariant variantOf(FlexibleNode flexible);

    boolean isProjection(TypeMarker constructor);

    /**
     * Reads by position from an ArgumentList whose element count listSize reports.
     */
    TypeArgumentNode argumentInList(ArgumentList list, int index);

    boolean isDynamic(TypeNode type);

    /**
     * The CaptureStatus argument comes from the Kotlin checker's model package and goes with the
     * request to capture the type's arguments.
     */
    SimpleNode captureArguments(SimpleNode type, CaptureStatus status);

    List<TypeArgumentNode> argumentsOf(TypeNode type);

    TypeNode makeNotNull(TypeNode type);

    SimpleNode upperBoundOf(TypeNode type);

    FlexibleRef asFlexibleRef(FlexibleNode flexible);

    SimpleNode asSimple(TypeNode type);

    List<TypeParameterNode> parametersOf(TypeMarker constructor);

    /**
     * Simple-type counterpart of withTypeNullability, which takes and returns the general
     * TypeNode.
     */
    SimpleNode withNullability(SimpleNode type, boolean nullable);

    boolean isSimpleClassType(SimpleNode type);

    TypeMarker constructorOf(SimpleNode type);

    /**
     * Both variance queries return the Kotlin TypeVariance: this one for a declared parameter,
     * argumentVariance for a use-site argument.
     */
    TypeVariance parameterVariance(TypeParameterNode parameter);

    boolean isSimpleMarkedNullable(SimpleNode type);

    TypeArgumentNode asArgument(TypeNode type);

    /**
     * Flexible types expose their two bounds as SimpleNode through this method and
     * flexibleUpperBound.
     */
    SimpleNode flexibleLowerBound(FlexibleNode flexible);

    boolean isCapturedSimple(SimpleNode type);

    CapturedNode captureFromArguments(SimpleNode type);

    TypeArgumentNode argumentOf(SimpleNode type, int index);

    SimpleNode flexibleUpperBound(FlexibleNode flexible);

    boolean isDefinitelyNotNull(TypeNode type);

    boolean isStubType(TypeMarker constructor);

    TypeParameterNode parameterOf(ParameterMarker marker);

    SimpleNode lowerBoundOf(TypeNode type);

    TypeMarker typeConstructorOf(TypeNode type);

    ArgumentList argumentListOf(SimpleNode type);

    Collection<TypeNode> constructorSupertypes(TypeMarker constructor);

    int argumentCount(TypeNode type);

    TypeArgumentNode argumentAt(TypeNode type, int index);

    boolean isEqualConstructor(TypeMarker constructor, TypeMarker other);

    CaptureMarker asCaptureMarker(SimpleNode type);

    ArgumentMarker getCaptureInfo(CapturedNode captured);

    boolean hasNotNullProjection(CapturedNode captured);

    TypeNode getTypeOf(TypeArgumentNode argument);

    TypeParameterNode parameterAt(TypeMarker constructor, int index);

    TypeVariance argumentVariance(TypeArgumentNode argument);

    boolean isClassType(TypeMarker constructor);

    int parameterCount(TypeMarker constructor);

    boolean isDenotable(TypeMarker constructor);

    boolean isCaptureApproximated(CapturedNode captured);

    TypeArgumentNode projectionOf(ArgumentMarker marker);

    TypeNode withTypeNullability(TypeNode type, boolean nullable);

    SimpleNode originalOf(SimpleNode type);

    List<TypeNode> upperBoundsOf(TypeParameterNode parameter);

    boolean hasFlexibleNullability(TypeNode type);

    int listSize(ArgumentList list);

    /**
     * The result is a list, so more than one supertype may be returned for the given constructor.
     */
    List<SimpleNode> correspondingSupertypes(SimpleNode type, TypeMarker constructor);

    boolean isIntersection(TypeMarker constructor);

    TypeParameterNode typeParameterOf(TypeMarker constructor);

    boolean isTypeVariable(TypeNode type);

    boolean isNothingType(TypeMarker constructor);

    boolean isIntegerLiteral(SimpleNode type);
}
