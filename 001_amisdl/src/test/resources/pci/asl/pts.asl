// pts
