// Stand-in for the view-binding helper the SDK keeps in its own package. No view carries a
// binding annotation, so bind has nothing to do.
package com.selrifen.v5.libs.butterknife;

import android.view.View;

public class ButterKnife {

    public static void bind(Object target, View source) {
    }

    public static <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }
}
