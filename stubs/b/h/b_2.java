// Stand-in for b.h.b_2, the obfuscated support-library Application base class that
// com.JalnoVo.Parole.ParoleApplication extends; no registry serves it. A plain Application.
package b.h;

import android.app.Application;

public class b_2 extends Application {
}
