package network;

import io.reactivex.Single;
import model.EpisodeSort;
import model.SortOptions;
import model.Tag;

/**
 * Each call returns a Single, which RequestClient builds from an HttpClient call plus a result
 * mapper.
 */
public interface RequestApi {
    Single fetchFeed();

    Single fetchSearch();

    Single fetchHome();

    Single fetchProfile();

    Single fetchFavorites();

    Single fetchNotifications();

    Single fetchArticle(SortOptions formData);

    Single submitComment(Tag request);

    Single submitOrder(EpisodeSort request);

    Single setNotificationsEnabled(boolean enabled);
}
