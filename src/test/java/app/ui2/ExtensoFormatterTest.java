package app.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amount in words that receipts and promissory notes print. */
public class ExtensoFormatterTest {

    @Test
    public void amountsInWords() {
        assertEquals("mil duzentos e trinta e quatro reais e cinquenta centavos", ExtensoFormatter.toWords(1234.5));
        assertEquals("um real e um centavo", ExtensoFormatter.toWords(1.01));
        assertEquals("mil e cem reais", ExtensoFormatter.toWords(1100));
        assertEquals("dois milhões de reais", ExtensoFormatter.toWords(2000000));
        assertEquals("zero reais", ExtensoFormatter.toWords(0.001));
        // "e" joins the last group below a hundred, or a round hundred, whatever its scale.
        assertEquals("um milhão e um reais", ExtensoFormatter.toWords(1000001));
        assertEquals("um milhão e quinhentos mil reais", ExtensoFormatter.toWords(1500000));
        assertEquals("dois milhões e mil reais", ExtensoFormatter.toWords(2001000));
        assertEquals("um milhão duzentos e trinta e quatro mil reais", ExtensoFormatter.toWords(1234000));
    }
}
