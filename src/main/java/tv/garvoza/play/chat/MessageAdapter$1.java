package tv.garvoza.play.chat;

class MessageAdapter$1 implements Runnable {
   MessageAdapter adapter;

  MessageAdapter$1() { 
    super();
   }

   @Override
   public void run() {
      if(adapter.recyclerView != null) {
         adapter.recyclerView.smoothScrollToPosition(adapter.getItemCount());
      }

   }
}
