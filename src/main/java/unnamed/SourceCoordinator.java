/*
 * Tracks, per source slot, which marker wrappers are shown, and feeds source work and fetched
 * images into them. sources, pending and ready are parallel arrays indexed by slot, and every
 * pending slot needs a Vector. update marks enabled sources ready and schedules this coordinator,
 * and nextTask hands out one SourceTask per ready slot. updateSource merges a source's wrappers
 * into its slot, trims them to a ranked limit and reports additions and removals to the listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SourceCoordinator {
   public ValueItem[] sources;
   public Vector[] pending;
   public boolean[] ready;
   public BoundingBox state;
   public int position;
   public Resolver resolver;
   public boolean changed;
   public Controller listener;
   public Scheduler scheduler;

   public final void applyImage(String name, Image image) {
      boolean updated = false;

      for(int slot = 0; slot < this.sources.length; ++slot) {
         Vector wrappers = this.pending[slot];

         for(int index = 0; index < wrappers.size(); ++index) {
            MarkerWrapper wrapper = (MarkerWrapper)wrappers.elementAt(index);
            boolean matches;

            // keys starting with '#' are resolved before they are compared
            if (!(wrapper.key == null || name == null) && this.resolver != null) {
               // A null key, a null name or a missing resolver never matches; for a key '#x', the
               // name is compared with the key of the entry resolved for 'x'.
               matches = !wrapper.key.startsWith("#") ? name.equals(wrapper.key) : name.equals(this.resolver.resolve(wrapper.key.substring(1)).key);
            } else {
               matches = false;
            }

            if (matches) {
               updated = true;
               wrapper.mapMarker.setImage(image);
            }
         }
      }

      if (updated) {
         // The listener is told once, with an empty array, however many markers changed.
         this.listener.updateMarkers(new MapMarker[0]);
      }

   }

   public final void update(BoundingBox bbox, int newPosition) {

      int index;
      for(index = 0; index < this.sources.length; ++index) {
         // A ready flag is cleared only by nextTask, never here, so disabling a source does not
         // unmark it.
         if (!this.ready[index] && this.sources[index].isEnabled()) {
            this.ready[index] = true;
         }
      }

      // Compared before position is overwritten: moving from 3 to 5 sets changed, while 5 to 3 or
      // 5 to 5 clears it. changed is updated even when nothing gets scheduled.
      this.changed = this.position - newPosition < 0;

      if (anyTrue(this.ready)) {
         this.state = bbox;
         this.position = newPosition;
         this.scheduler.schedule(this);
      }
   }

   private static boolean anyTrue(boolean[] statuses) {
      for(int index = 0; index < statuses.length; ++index) {
         if (statuses[index]) {
            return true;
         }
      }

      return false;
   }

   public final Task nextTask() {
      if (!anyTrue(this.ready)) {
         return null;
      } else {
         // Slots are served in index order, one per call, and each flag is cleared as its task is
         // handed out.
         for(int slot = 0; slot < this.ready.length; ++slot) {
            if (this.ready[slot]) {
               ValueItem source = this.sources[slot];
               this.ready[slot] = false;
               return new SourceTask(this, source, source.getLabel(), this.resolver, this.scheduler);
            }
         }

         return null;
      }
   }

   public final void updateSource(ValueItem source, MarkerWrapper[] wrappers) {
      Vector removed = null;

      Vector added;
      for(int slot = 0; slot < this.sources.length; ++slot) {
         if (source == this.sources[slot]) {
            Vector markers = this.pending[slot];
            added = new Vector();
            removed = new Vector();
            // When changed, every previous marker is queued for removal and the slot is emptied. A
            // marker that comes back below is taken off the removed list, so it is reported as
            // added but not removed.
            if (this.changed) {
               copyItems(removed, markers);
               markers.setSize(0);
            }

            int index;
            for(index = 0; index < wrappers.length; ++index) {
               if (!markers.contains(wrappers[index])) {
                  MapMarker marker = wrappers[index].mapMarker;
                  removed.removeElement(marker);
                  markers.addElement(wrappers[index]);
                  added.addElement(marker);
               }
            }

            // Limit example: priority 5 gives limit 10. With 15 markers, sorted positions 10 to 14
            // are dropped and 10 markers stay.
            int limit = source.getPriority() << 1;
            // A priority of 0 gives a limit of 0, so all markers of that source are dropped.
            if (markers.size() > limit) {
               Position center = this.listener.center;
               int[] ranks = new int[markers.size()];
               // order starts as 0, 1, 2 and so on and goes to BitUtil.sort with ranks; the drop
               // loop reads order[index] as an index into markers. Markers without a position rank
               // 0.
               int[] order = new int[ranks.length];

               int rankIndex;
               for(rankIndex = 0; rankIndex < order.length; ++rankIndex) {
                  order[rankIndex] = rankIndex;
                  MapMarker marker = ((MarkerWrapper)markers.elementAt(rankIndex)).mapMarker;
                  Position markerPosition = marker.position;
                  ranks[rankIndex] = markerPosition == null ? 0 : center.getRank(markerPosition);
               }

               BitUtil.sort(ranks, order);
               Vector dropped = new Vector();

               // markers ranked beyond the limit are dropped
               for(index = ranks.length - 1; index >= limit; --index) {
                  MarkerWrapper wrapper = (MarkerWrapper)markers.elementAt(order[index]);
                  dropped.addElement(wrapper);
                  removed.addElement(wrapper.mapMarker);
               }

               // Wrappers are removed only after the loop, since removing earlier would shift the
               // indices that order refers to.
               for(index = 0; index < dropped.size(); ++index) {
                  markers.removeElement(dropped.elementAt(index));
               }
            }

            if (added.size() > 0) {
               MapMarker[] addedMarkers = new MapMarker[added.size()];
               added.copyInto(addedMarkers);
               // Additions are reported before removals; the flag passed is true only when this
               // update removes nothing.
               boolean nothingRemoved = removed.size() == 0;
               this.listener.addMarkers(addedMarkers, nothingRemoved);
            }

            if (removed.size() > 0) {
               MapMarker[] removedMarkers = new MapMarker[removed.size()];
               removed.copyInto(removedMarkers);
               this.listener.removeMarkers(removedMarkers);
            }
         }
      }

   }

   private static void copyItems(Vector destination, Vector source) {
      for(int index = 0; index < source.size(); ++index) {
         // Collects the MapMarker of each wrapper, since removed holds markers rather than
         // wrappers.
         destination.addElement(((MarkerWrapper)source.elementAt(index)).mapMarker);
      }

   }
}
