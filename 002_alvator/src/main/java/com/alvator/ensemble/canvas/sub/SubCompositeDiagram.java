package com.alvator.ensemble.canvas.sub;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.graph.Relationship;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.canvas.CompositeDiagram;

/**
 * The diagram of a sub-flow, owned by its SubGO. Its input node passes on what flows into the
 * SubGO; what reaches its output node is the SubGO's output.
 */
public class SubCompositeDiagram extends CompositeDiagram {
   public SubCompositeDiagram() {
   }

   public SubCompositeDiagram(CompositeDataSource dataSource, String name) {
      super(dataSource, name);
   }

   /** The sub-flow node that owns this diagram, or null. */
   public SubGO getSubGO() {
      Relationship r = getInRelationship(RelType.Owns);
      return r != null && r.getSource() instanceof SubGO ? (SubGO) r.getSource() : null;
   }

   /** The schema of what flows into the sub-flow node, or null. */
   public DataSchema getInputSchema() {
      SubGO go = getSubGO();
      return go == null ? null : go.getInputSchema();
   }

   /** The schema of the output node, or null when there is none or nothing reaches it. */
   public DataSchema getOutputSchema() {
      for (GO go : shapes()) {
         if (go instanceof OutputGO) {
            return ((OutputGO) go).getSchema();
         }
      }
      return null;
   }
}
