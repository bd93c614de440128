// Stand-in for the norvora framework: reads, writes and executes at data paths.
package norvora.util.common.path;

import java.util.List;

public interface DataAccessor {

  String get(Path path) throws DataAccessException;

  String get(String path) throws DataAccessException;

  String get(String[] pathSteps) throws DataAccessException;

  int count(Path path) throws DataAccessException;

  List<String> getList(Path path) throws DataAccessException;

  List<Object> getRawList(Path path) throws DataAccessException;

  Object getRaw(Path path) throws DataAccessException;

  Object getRaw(String[] pathSteps) throws DataAccessException;

  void set(Path path, String value) throws DataAccessException;

  void setRaw(Path path, Object value) throws DataAccessException;

  void execute(Path path) throws DataAccessException;
}
