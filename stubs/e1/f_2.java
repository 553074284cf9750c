// Stand-in for the ad SDK's ad request: a plain banner stand-in that requests nothing.
package e1;

public final class f_2 {

    private f_2() {
    }

    /** The request builder; c() builds the request. */
    public static final class a_2 {

        public f_2 c() {
            return new f_2();
        }
    }
}
