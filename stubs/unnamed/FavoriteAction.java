package unnamed;

/** Stand-in for the host app's action for opening the favourites. */
public class FavoriteAction extends Action {
    public FavoriteAction() {
        super();
    }
}
