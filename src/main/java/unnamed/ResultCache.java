package unnamed;

import java.util.HashMap;

public class ResultCache {

    /**
     * Instances keep no state.
     */
    public ResultCache() {
        // the map is created but not kept
        new HashMap<>();
    }
}
