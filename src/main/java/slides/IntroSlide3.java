/*
 * A fragment whose whole view is the third intro layout; it keeps no state and has no logic of its
 * own.
 */
package slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lannotro.vendas.R;

/**
 * Slide 3 of the intro shown by CustomIntro.
 */
public class IntroSlide3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to attach the view to the container.
        return inflater.inflate(R.layout.intro_slide3, container, false);
    }
}
