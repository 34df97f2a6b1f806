// Stand-in for paolorotolo AppIntro: an activity showing its slides (fragments) one at a time,
// with a bottom bar holding skip, next and done; done (view id "done") shows on the last slide.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AppIntro extends AppCompatActivity {
    public final List<Fragment> fragments = new ArrayList<>();
    public int currentSlide;
    private int containerId;
    private LinearLayout bottomBar;
    private View separator;
    private TextView skipButton;
    private TextView nextButton;
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides are swapped into a plain frame by fragment transactions, with no swiping and no
        // page indicator dots; AppIntro pages them in a ViewPager that shows dots.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        separator = new View(this);
        separator.setBackgroundColor(Color.WHITE);
        root.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bottomBar = new LinearLayout(this);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(Color.DKGRAY);
        skipButton = button("SKIP");
        skipButton.setOnClickListener(v -> onSkipPressed());
        nextButton = button("NEXT");
        nextButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        nextButton.setOnClickListener(v -> showSlide(currentSlide + 1));
        doneButton = button("DONE");
        doneButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        doneButton.setId(getResources().getIdentifier("done", "id", getPackageName()));
        doneButton.setOnClickListener(v -> onDonePressed());
        bottomBar.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(doneButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        setContentView(root);
        updateButtons();
    }

    private TextView button(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    public void addSlide(Fragment fragment) {
        fragments.add(fragment);
        if (fragments.size() == 1) {
            showSlide(0);
        } else {
            updateButtons();
        }
    }

    private void showSlide(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        currentSlide = index;
        getSupportFragmentManager().beginTransaction().replace(containerId, fragments.get(index)).commit();
        updateButtons();
    }

    private void updateButtons() {
        if (nextButton == null) {
            return;
        }
        boolean last = currentSlide >= fragments.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public void setBarColor(int color) {
        bottomBar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Both hooks do nothing here; in AppIntro, onSkipPressed and onDonePressed are abstract, so
     * each subclass has to supply them.
     */
    public void onSkipPressed() {
    }

    public void onDonePressed() {
    }
}
