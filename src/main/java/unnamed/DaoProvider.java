package unnamed;

/**
 * What the presenters need from the database: DatabaseHelper implements it.
 */
public interface DaoProvider {

    VideoProjectInfoDao projectInfoDao();
}
