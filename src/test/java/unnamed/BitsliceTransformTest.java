package unnamed;

import com.google.android.gms.internal.ads.zzcl;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class BitsliceTransformTest {

    @Test
    public void updateLeavesTheComputedValues() throws Exception {
        zzcl state = new zzcl();
        // Each public field starts at its name's String hash times a fixed constant, so the
        // expected values hold on every run.
        for (Field field : zzcl.class.getFields()) field.setLong(state, field.getName().hashCode() * 0x9E3779B97F4A7C15L);

        new BitsliceTransform(state, new AccessMarker()).update(new byte[0], new byte[0]);

        assertEquals(-2892865403255738794L, state.K);  // K = au ^ K, its only assignment
        assertEquals(-4528369420214460050L, state.bo); // bo = N & F, the last of its eight assignments
        assertEquals(5285293014395277852L, state.bN);  // bN ^= d, after bN = ao ^ bN
    }
}
