/*
 * Implements a reentrant lock on one monitor: Lock blocks other threads while the lock is busy and
 * counts nested calls by its owner. Unlock releases it and wakes waiters when the count returns to
 * zero. With GlgGlobal.use_swing set, Lock only counts and never blocks or records an owner.
 */
package com.syrilor;

class GlgThreadLock
{
   boolean busy = false;
   Thread owner = null;

   int lock_count = 0;
   int last_id = 0;

   protected void finalize() throws Throwable
   {
      owner = null;
      super.finalize();
   }

   synchronized boolean Lock( int id, boolean try_lock )
   {
      boolean alive = false;

      if( GlgGlobal.use_swing )
      {
	 lock_count++;
	 busy = false;
	 owner = null;
	 return true;
      }

      Thread current_thread = Thread.currentThread();

      if( owner != null && current_thread != owner )
      {
	 // Waits while another live thread holds the lock; try_lock returns false instead, and an
	 // interrupted wait just loops.
	 while( busy && ( alive = owner.isAlive() ) )
	 {
	    if( try_lock ) return false;

	    try { wait(); }
	    catch( InterruptedException e ) /* Do nothing here. */
	    {}
	 }

	 /* Reset the lock of an owner that is no longer alive. */
	 if( busy && !alive )
	 {
	    // A dead owner's nesting count is discarded, so the new owner starts at 1.
	    lock_count = 0;
	 }
      }

      busy = true;  /* Lock it */
      owner = current_thread;

      /* Set last_id only for the top-level lock call. */
      if( lock_count == 0 )
	 last_id = id;

      lock_count++;

      return true;
   }

   synchronized void Unlock()
   {
      if( lock_count == 0 )
      {
	 GlgGlobal.ErrorHandler( "Unbalanced Unlock.", true );
	 return;
      }

      lock_count--;

      if( lock_count == 0 )
      {
	 busy = false;   /* Unlock it */
	 owner = null;

	 if( !GlgGlobal.use_swing )
         {
	    last_id = 0;
	    notifyAll();
         }
      }
   }

   boolean IsLocked()
   {
      return ( busy );
   }

   int GetLockID()
   {
      return ( last_id );
   }
}
