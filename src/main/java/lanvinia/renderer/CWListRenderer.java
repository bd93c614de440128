package lanvinia.renderer;

import norvora.ieg.player.NPGListRenderer;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CWListRenderer extends NPGListRenderer {
    @Override
    protected List<Integer> getGroupedRows(Component component, RendererContext context,
        Set<Integer> cols, Object listObject) throws ClientException, DataAccessException {
      
      Container container = (Container) component;
      List<Integer> rowCounts = new ArrayList<Integer>(); 
      // get any field that was not grouped, ensuring we bind to a reference
      // which won't be defaulted (that's more efficient also)
      Field fieldNoGrouping = getFieldWithSource(container, 1, false, cols);
      Path countPath = fieldNoGrouping.getBinding().getSourcePath();
      int groupedRows = getGroupedRowCount(container, context, cols);
      
      // Produces one count per grouped row: the size of the source list with step 0 indexed at
      // i+1, so indexes run from 1 to groupedRows.
      for (int i = 0; i < groupedRows; i++) {
        // count the number of source values at this level (we assume they are
        // all the same, which should be true if your component is defined correctly)
        rowCounts.add(context.getDataAccessor().getList(countPath.applyIndex(0, i+1, true)).size());
      }
      return rowCounts;
    }
    
    /**
     * Get the CSS class to use for this row. Our custom class to take care of the
     * background color.
     * 
     * @param index The row index
     * @param groupedIndex The grouped row index
     * 
     * @return The CSS class name
     */
    protected String getRowClass(int index, int groupedIndex) {
      // Below 1, only the base class is used. From 1 upward, the extra class alternates: 1, 3, ...
      // get grouped-odd, and 2, 4, ... get grouped-even.
      if(groupedIndex < 1) {
         return super.getRowClass(index, groupedIndex, true);
      }
      if ((groupedIndex + 1) % 2 == 0) {
         return super.getRowClass(index, groupedIndex, true) + " grouped-odd";
      } else {
         return super.getRowClass(index, groupedIndex, true) + " grouped-even";
      }
   }
   
}
