package network;

import h5.j_2;
import model.EpisodeSort;
import model.SortOptions;
import model.Tag;

/**
 * Each call returns a j_2, which RequestClient builds from an HttpClient call plus a result
 * mapper.
 */
public interface RequestApi {
    j_2 fetchFeed();

    j_2 fetchSearch();

    j_2 fetchHome();

    j_2 fetchProfile();

    j_2 fetchFavorites();

    j_2 fetchNotifications();

    j_2 fetchArticle(SortOptions formData);

    j_2 submitComment(Tag request);

    j_2 submitOrder(EpisodeSort request);

    j_2 setNotificationsEnabled(boolean enabled);
}
