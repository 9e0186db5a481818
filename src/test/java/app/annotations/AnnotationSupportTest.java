package app.annotations;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import kotlin.reflect.jvm.internal.impl.SpecialJvmAnnotations;

import org.junit.Test;

public class AnnotationSupportTest {
  @Test
  public void listsTheSpecialJvmAnnotations() {
    assertEquals(new ArrayList<>(SpecialJvmAnnotations.INSTANCE.getSPECIAL_ANNOTATIONS()),
        new ArrayList<>(AnnotationSupport.INSTANCE.getJvmAnnotationIds()));
    assertEquals("java/lang/annotation/Repeatable", AnnotationSupport.INSTANCE.getRepeatableId().asString());
  }
}
