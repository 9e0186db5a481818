/*
 * Keeps the TypeAttributeTranslator list given at construction as a read-only property.
 */
package translation

import kotlin.reflect.jvm.internal.impl.types.TypeAttributeTranslator

class TranslatorHolder(val translators:List<TypeAttributeTranslator>){
}
