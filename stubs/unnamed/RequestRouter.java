package unnamed;

import android.content.Intent;
import android.util.Log;

/** Stand-in for the host app's router of broadcast requests to their processors: each logs what it is handed. */
public class RequestRouter {
    private static final RequestRouter instance = new RequestRouter();

    public static RequestRouter getInstance() {
        return instance;
    }

    public Processor getProcessor(int id) {
        return new Processor(id);
    }

    public static class Processor {
        private final int id;

        Processor(int id) {
            this.id = id;
        }

        public void handle(Intent intent) {
            Log.i("RequestRouter", "processor " + id + " handles " + intent.getAction() + " " + intent.getExtras());
        }
    }
}
