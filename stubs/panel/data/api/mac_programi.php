{"matches":[{"time":"20:00","title":"Local vs Visitante","channel":"ESPN HD","stream_id":"101"},{"time":"22:30","title":"Final de copa","channel":"Deportes 2","stream_id":"102"}]}
