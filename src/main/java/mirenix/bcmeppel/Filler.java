package mirenix.bcmeppel;

import android.support.v4.app.Fragment;

/**
 * Empty placeholder fragment.
 */
public class Filler extends Fragment {
}
